/*
 * Seeds the local database with a fixed footwear category list and provides password hashing and
 * checking helpers. `populate` runs on the IO dispatcher and passes its category DAO to
 * `populateCategories`. That function first tries a deletion through the DAO, then inserts twenty
 * categories. `hashPassword` and `verifyPassword` share the "pbkdf2:salt:key" format and the
 * lowercase `hex` encoder, so a stored string checks correctly only if the check rebuilds it
 * character for character.
 */
package com.example.footwearmanager.data.local

import com.example.footwearmanager.data.local.dao.CategoryDao
import com.example.footwearmanager.data.local.dao.PrinterConfigDao
import com.example.footwearmanager.data.local.dao.ProductDao
import com.example.footwearmanager.data.local.dao.ProductVariantDao
import com.example.footwearmanager.data.local.dao.SupplierDao
import com.example.footwearmanager.data.local.dao.UserDao
import com.example.footwearmanager.data.local.entity.CategoryEntity
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no state of its own, so every member can be called directly on the object from any
 * coroutine or thread.
 */
object DatabasePrepopulator {

    /** "pbkdf2:salt:key" in hex: PBKDF2 over [password] with a new random salt unless one is given. */
    fun hashPassword(password: String, salt: ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }): String {
        // Derives 160 bits, which is 20 bytes, with HMAC-SHA1 over 120,000 iterations. With the
        // default 16-byte salt, the result has 32 hex characters of salt and 40 of key.
        val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(PBEKeySpec(password.toCharArray(), salt, 120_000, 160)).encoded
        // Puts the salt in the result so `verifyPassword` can derive the same key again. The
        // output is, for example, "pbkdf2:" followed by 32 hex characters, ":" and 40 hex
        // characters.
        return "pbkdf2:${hex(salt)}:${hex(key)}"
    }

    /** True when [password] matches [stored], a hashPassword result or an older unsalted SHA-256 one. */
    fun verifyPassword(password: String, stored: String): Boolean {
        // A SHA-256 hex digest contains no ':', so it splits into one part and takes the else
        // branch.
        val parts = stored.split(':')
        // Turns the salt hex back into bytes two characters at a time, so "0aff" becomes the bytes
        // 10 and -1. It then hashes again to rebuild the full stored string. An odd-length or
        // non-hex salt makes `toInt(16)` throw a NumberFormatException instead of returning false.
        val hash = if (parts.size == 3 && parts[0] == "pbkdf2") hashPassword(password, parts[1].chunked(2).map { it.toInt(16).toByte() }.toByteArray())
            else hex(MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8)))
        // Compares the whole string, prefix and salt included. `MessageDigest.isEqual` returns
        // false when the lengths differ, and for equal lengths its time does not depend on where
        // the first mismatch falls.
        return MessageDigest.isEqual(hash.toByteArray(), stored.toByteArray())
    }

    /**
     * Java's formatter treats a negative Byte as its unsigned value, so -1 becomes "ff" and 10
     * becomes "0a". Each byte therefore always gives exactly two lowercase characters.
     */
    private fun hex(bytes: ByteArray) = bytes.joinToString("") { "%02x".format(it) }

    /**
     * Switches to the IO dispatcher so the DAO calls stay off the caller's thread.
     */
    suspend fun populateCategories(categoryDao: CategoryDao): Unit = withContext(Dispatchers.IO) {
        // Any exception from the deletion is swallowed, and the insert below still runs.
        try { categoryDao.deleteGarmentCategories() } catch (_: Exception) {}

        // Each entry has a fixed string id and a null second argument. Its `displayOrder` runs
        // from 1 to 20 across the four `shopCategory` groups: men 1–6, women 7–13, kids 14–17 and
        // accessories 18–20.
        val categories = listOf(
            // ── Men's Footwear ──────────────────────────────────────────────────────────────
            CategoryEntity("cat_men_formal",    null, name = "Formal Leather Shoes",  slug = "mens-formal-shoes",   shopCategory = "Men's Footwear",       subtitle = "Oxford, Derby, Brogues & slip-ons",         displayOrder = 1),
            CategoryEntity("cat_men_casual",    null, name = "Casual Shoes & Sneakers", slug = "mens-casual-shoes", shopCategory = "Men's Footwear",       subtitle = "Canvas sneakers, loafers and walking shoes",  displayOrder = 2),
            CategoryEntity("cat_men_sports",    null, name = "Sports & Running Shoes",  slug = "mens-sports-shoes", shopCategory = "Men's Footwear",       subtitle = "Gym, running, training and cricket shoes",    displayOrder = 3),
            CategoryEntity("cat_men_sandals",   null, name = "Leather & Daily Sandals", slug = "mens-sandals",     shopCategory = "Men's Footwear",       subtitle = "Strapped sandals and comfort floaters",       displayOrder = 4),
            CategoryEntity("cat_men_chappals",  null, name = "Chappals & Slippers",     slug = "mens-chappals",    shopCategory = "Men's Footwear",       subtitle = "Hawai chappals, slides and house slippers",   displayOrder = 5),
            CategoryEntity("cat_men_boots",     null, name = "Boots & High-Tops",       slug = "mens-boots",       shopCategory = "Men's Footwear",       subtitle = "Chelsea boots, safety boots & hiking boots",  displayOrder = 6),

            // ── Women's Footwear ─────────────────────────────────────────────────────────────
            CategoryEntity("cat_women_sandals",  null, name = "Flat & Daily Sandals",  slug = "womens-flat-sandals",    shopCategory = "Women's Footwear",  subtitle = "Comfort flats, T-strap and casual sandals",   displayOrder = 7),
            CategoryEntity("cat_women_heels",    null, name = "Heels & Stilettos",     slug = "womens-heels",           shopCategory = "Women's Footwear",  subtitle = "Block heels, pencil heels and kitten heels",   displayOrder = 8),
            CategoryEntity("cat_women_wedges",   null, name = "Wedges & Platforms",    slug = "womens-wedges",          shopCategory = "Women's Footwear",  subtitle = "Comfort wedge heels and platform sandals",     displayOrder = 9),
            CategoryEntity("cat_women_kolhapuri",null, name = "Kolhapuris & Mojaris",  slug = "womens-ethnic-mojari",   shopCategory = "Women's Footwear",  subtitle = "Handcrafted Kolhapuri chappals & festive juttis", displayOrder = 10),
            CategoryEntity("cat_women_bellies",  null, name = "Bellies & Juttis",      slug = "womens-bellies-flats",   shopCategory = "Women's Footwear",  subtitle = "Casual bellies, ballerinas and slip-on flats", displayOrder = 11),
            CategoryEntity("cat_women_sports",   null, name = "Sports & Sneakers",     slug = "womens-sneakers",        shopCategory = "Women's Footwear",  subtitle = "Running shoes, athleisure and walking sneakers",displayOrder = 12),
            CategoryEntity("cat_women_slippers", null, name = "Daily Slippers & Slides",slug = "womens-slippers",        shopCategory = "Women's Footwear",  subtitle = "Home slides and flip-flops",                   displayOrder = 13),

            // ── Kids' Footwear ───────────────────────────────────────────────────────────────
            CategoryEntity("cat_kids_school",  null, name = "School Shoes",       slug = "kids-school-shoes",  shopCategory = "Kids' Footwear",    subtitle = "Standard black leather & white canvas school shoes", displayOrder = 14),
            CategoryEntity("cat_kids_sports",  null, name = "Kids' Sports Shoes",  slug = "kids-sports-shoes",  shopCategory = "Kids' Footwear",    subtitle = "Light-up shoes, sneakers & velcro trainers",         displayOrder = 15),
            CategoryEntity("cat_kids_sandals", null, name = "Kids' Sandals & Clogs",slug = "kids-sandals-clogs", shopCategory = "Kids' Footwear",    subtitle = "Crocs-style clogs, water sandals and floaters",    displayOrder = 16),
            CategoryEntity("cat_kids_booties", null, name = "Baby Booties",       slug = "kids-baby-booties",  shopCategory = "Kids' Footwear",    subtitle = "Soft sole booties and pre-walkers",                displayOrder = 17),

            // ── Accessories & Care ───────────────────────────────────────────────────────────
            CategoryEntity("cat_acc_socks",    null, name = "Socks",           slug = "footwear-socks",    shopCategory = "Accessories & Care", subtitle = "Ankle, crew, formal and sports socks",         displayOrder = 18),
            CategoryEntity("cat_acc_polish",   null, name = "Shoe Polish & Wax",slug = "shoe-polish-care", shopCategory = "Accessories & Care", subtitle = "Cherry blossom, shoe wax, liquid polish & shiners", displayOrder = 19),
            CategoryEntity("cat_acc_insoles",  null, name = "Insoles & Shoe Laces",slug = "insoles-laces", shopCategory = "Accessories & Care", subtitle = "Memory foam insoles, heel grips & shoe laces",       displayOrder = 20)
        )
        // All twenty rows go to the DAO in one call. What happens if an id already exists depends
        // on how `insertCategories` is declared.
        categoryDao.insertCategories(categories)
    }

    /**
     * Returns only after the category seeding has finished, since `populateCategories` is awaited
     * inside the same IO context.
     */
    suspend fun populate(
        userDao: UserDao,
        categoryDao: CategoryDao,
        productDao: ProductDao,
        variantDao: ProductVariantDao,
        supplierDao: SupplierDao,
        printerConfigDao: PrinterConfigDao
    ) = withContext(Dispatchers.IO) {
        // Already running on IO, so the nested `withContext` in `populateCategories` does not move
        // the work to another dispatcher.
        populateCategories(categoryDao)
    }
}
