/*
 * Categories: the seeded footwear list, and removal of the garment categories left from the old app.
 */
package com.example.footwearmanager.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.footwearmanager.data.local.entity.CategoryEntity
import kotlinx.coroutines.flow.Flow

/**
 * Room generates this implementation. Only getAllCategories re-emits when the table changes; the
 * other methods run once per call.
 */
@Dao
interface CategoryDao {
    /**
     * REPLACE makes a row with an existing id overwrite the stored one, so inserting the same seed
     * list again updates it instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(rows: List<CategoryEntity>)

    @Query("DELETE FROM categories")
    suspend fun deleteAllCategories()

    /**
     * Example: shopCategory "Menswear" matches '%wear%' but not '%footwear%' and is deleted;
     * "Footwear" is kept unless its slug contains shirt, jean, kurti, saree or trouser.
     */
    @Query("DELETE FROM categories WHERE (shopCategory LIKE '%wear%' AND shopCategory NOT LIKE '%footwear%') OR slug LIKE '%shirt%' OR slug LIKE '%jean%' OR slug LIKE '%kurti%' OR slug LIKE '%saree%' OR slug LIKE '%trouser%'")
    suspend fun deleteGarmentCategories()

    /**
     * Rows with equal displayOrder, which defaults to 0, come out in no fixed order.
     */
    @Query("SELECT * FROM categories ORDER BY displayOrder")
    fun getAllCategories(): Flow<List<CategoryEntity>>

    @Query("SELECT * FROM categories ORDER BY displayOrder")
    suspend fun getCategoriesList(): List<CategoryEntity>
}
