package app.data.mapping;

import java.util.HashMap;

import r2.j_2;

/**
 * Helper class used for managing cache of Converters
 */

public final class ConverterCache
{
     /** Cache of instantiated converters. */
     private HashMap<Object,j_2<Object>> cache = new HashMap<Object, j_2<Object>>(64);
}
