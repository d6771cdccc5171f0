package com.telvedex.id.activity;

import android.net.Uri;

public interface AsicsIdView {
    void open_browser(Uri uri);

    void load_url(String url);

    boolean try_open_in_app(Uri uri);

    void dismiss();

    void show_toast(String message);

    void hide_progress();
}
