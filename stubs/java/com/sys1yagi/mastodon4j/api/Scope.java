// Stand-in for mastodon4j (not served here): OAuth scopes, space separated.
package com.sys1yagi.mastodon4j.api;

/**
 * toString joins each name's scopes with spaces; ALL gives "read write follow".
 */
public class Scope {

    private final Name[] names;

    public Scope(Name... names) {
        this.names = names;
    }

    @Override
    public String toString() {
        StringBuilder value = new StringBuilder();
        for (Name name : names) {
            if (value.length() > 0) {
                value.append(' ');
            }
            value.append(name.value);
        }
        return value.toString();
    }

    public enum Name {
        ALL("read write follow");

        final String value;

        Name(String value) {
            this.value = value;
        }
    }
}
