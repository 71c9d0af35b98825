package com.norriria.datacol.adapters;

/**
 * Maps a stored label back to its position in a spinner's array.
 */
public class ArraySearch {

    /**
     * The index of the first entry equal to value; 0, the prompt, when value is null or absent.
     */
    public static int find(String value, String[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) return i;
        }
        return 0;
    }
}
