/*
 * Immutable AutoValue class holding a list of PassEntry objects, made through create; newBuilder
 * returns a query builder set to default configuration that ignores null values.
 */
package app.velnerex.model;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class PassList {

    public static PassList create(List<PassEntry> passes) {
        return new AutoValue_PassList(passes);
    }

    public abstract List<PassEntry> getPasses();

    public static query.PassQueryBuilder newBuilder() {
        return new querybuilder.QueryBuilder()
                .configure(Config.DEFAULT)
                .ignoreNullValues(true)
                .build();
    }
}
