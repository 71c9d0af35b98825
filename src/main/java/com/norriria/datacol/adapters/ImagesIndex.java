package com.norriria.datacol.adapters;

import java.util.Collections;
import java.util.List;

/**
 * The image categories a form stores photos under.
 */
public class ImagesIndex {

    public static class CategoryId {
        public static final int VISITING_CARD = 1;

        public static List<Integer> getCategoryIds() {
            return Collections.singletonList(VISITING_CARD);
        }
    }
}
