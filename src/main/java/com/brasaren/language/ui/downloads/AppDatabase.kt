/*
 * Room database holding the DownloadContent table, with one process-wide instance built lazily by
 * getInstance. From version 2 onward, each migration adds one nullable TEXT column to
 * download_content_table, so existing rows keep their data and get null in the new column.
 * clearInstance closes the instance and forgets it, so the next getInstance call opens a fresh
 * one.
 */
package com.brasaren.language.ui.downloads

import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.downloads.DownloadContent
import lang.app.core.feature.downloads.DownloadDao

@Database(entities = [DownloadContent::class], version = 4)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates the implementation, and contentDao returns this same DAO.
     */
    abstract val downloadDao: DownloadDao

    fun contentDao(): DownloadDao = downloadDao

    companion object {

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE download_content_table ADD COLUMN activity_name TEXT")
            }
        }

        private val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE download_content_table ADD COLUMN level TEXT")
            }
        }

        /**
         * Volatile, so a value written inside the synchronized block is seen by the unsynchronized
         * fast-path read at the top of getInstance.
         */
        @Volatile
        private var instance: AppDatabase? = null

        fun getInstance(context: Application): AppDatabase {
            instance?.let { return it }
            synchronized(this) {
                return Room.databaseBuilder(
                        context,
                        AppDatabase::class.java,
                        "download_media_database")
                        .addMigrations(
                                MIGRATION_2_3,
                                MIGRATION_3_4)
                        .build()
                        .also { instance = it }
            }
        }

        fun clearInstance() {
            instance?.let {
                if (it.isOpen) {
                    it.close()
                }
                instance = null
            }
        }
    }
}
