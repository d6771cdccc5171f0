/*
 * Holds the state value, code verifier and AuthParams of one sign-in attempt as an immutable
 * Parcelable value with field-based equality. writeToParcel and ClientStateCreator must keep the
 * same layout: two strings, then a 1/0 flag, then the nested AuthParams only when the flag is 1.
 */
package com.telvedex.id;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class AuthClientState implements Parcelable {
  private final String state;

  public final String getState() {
    return this.state;
  }

  private final String codeVerifier;

  public final String getCodeVerifier() {
    return this.codeVerifier;
  }

  private final AuthParams authParams;

  public final AuthParams getAuthParams() {
    return this.authParams;
  }

  public AuthClientState(String state, String codeVerifier, AuthParams authParams) {
    this.state = state;
    this.codeVerifier = codeVerifier;
    this.authParams = authParams;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(this.state);
    parcel.writeString(this.codeVerifier);
    AuthParams params = this.authParams;
    if (params != null) {
      // The flag lets a null authParams round-trip, since the nested write needs a non-null
      // instance.
      parcel.writeInt(1);
      params.writeToParcel(parcel, 0);
    } else {
      parcel.writeInt(0);
    }
  }

  public static final Creator CREATOR = new ClientStateCreator();

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof AuthClientState) {
        AuthClientState that = (AuthClientState) other;
        if (Objects.equals(this.state, that.state) && Objects.equals(this.codeVerifier, that.codeVerifier)
            && Objects.equals(this.authParams, that.authParams)) {
          return true;
        }
      }
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Fields combine as (state * 31 + codeVerifier) * 31 + authParams, with null counting as 0,
    // over the same fields equals compares.
    int result = (this.state != null ? this.state.hashCode() : 0) * 31;
    result = (result + (this.codeVerifier != null ? this.codeVerifier.hashCode() : 0)) * 31;
    return result + (this.authParams != null ? this.authParams.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "AsicsIdClientState(state=" + this.state + ", codeVerifier=" + this.codeVerifier + ", asicsIdParams=" + this.authParams + ")";
  }

  public static final class ClientStateCreator implements Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the reads happen in the same order
      // writeToParcel wrote them.
      return new AuthClientState(in.readString(), in.readString(), in.readInt() != 0 ? (AuthParams) AuthParams.CREATOR.createFromParcel(in) : null);
    }

    @Override
    public final Object[] newArray(int size) {
      return new AuthClientState[size];
    }
  }
}
