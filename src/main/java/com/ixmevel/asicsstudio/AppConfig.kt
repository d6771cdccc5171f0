package com.ixmevel.asicsstudio

/**
 * App-wide settings: the server environment in use, the playlist title used when a class names
 * none, the database file name, and the music service credentials.
 */
object AppConfig {
    val environment: Environment = Environment.PROD

    val defaultPlaylist: String = "Studio"

    /** The database file name; a database bundled in assets/databases/ under it is copied on first start. */
    val databaseName: String = "studio.db"

    val musicToken: String = "YOUR_MUSIC_TOKEN"

    val musicSecret: String = "YOUR_MUSIC_SECRET"
}
