/*
 * Room access to downloaded content. saveContent, and its insert alias, replace any row with the
 * same primary key. getAll emits a new list whenever the table changes. loadAll reads once and
 * blocks, so it belongs off the main thread.
 */
package lang.app.core.feature.downloads

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.downloads.DownloadContent

@Dao
abstract class DownloadDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveContent(content: DownloadContent)

    fun insert(content: DownloadContent) = saveContent(content)

    @Query("SELECT * FROM download_content_table")
    abstract fun getAll(): LiveData<List<DownloadContent>>

    @Query("SELECT * FROM download_content_table")
    abstract fun loadAll(): List<DownloadContent>
}
