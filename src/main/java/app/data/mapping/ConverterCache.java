package app.data.mapping;

import java.util.HashMap;

import com.fasterxml.jackson.databind.JsonSerializer;

/**
 * Helper class used for managing cache of Converters
 */

public final class ConverterCache
{
     /** Cache of instantiated converters. */
     private HashMap<Object,JsonSerializer<Object>> cache = new HashMap<Object, JsonSerializer<Object>>(64);
}
