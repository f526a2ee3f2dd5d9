package com.welvelix.privatespace.contact.database;

/**
 * Receives the section tags and their row counts, as parallel arrays, from ContactDao.
 */
public interface TagCountCallback {

    void setTags(String[] tags);

    void setTagCounts(int[] counts);
}
