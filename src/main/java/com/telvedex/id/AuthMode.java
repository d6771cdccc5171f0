/*
 * Two lowercase constants, signup and login, naming the possible modes.
 */
package com.telvedex.id;

public enum AuthMode {
  signup, login;
}
