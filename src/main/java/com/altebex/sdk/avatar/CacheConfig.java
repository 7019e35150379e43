/*
 * Immutable cache settings made through the nested Builder; any value that is never set stays 0 or
 * null.
 */
package com.altebex.sdk.avatar;

public final class CacheConfig {
    private final int size;
    /**
     * AvatarLoader creates this directory if it is missing and stores composed avatars in it; a
     * null path makes new File throw NullPointerException.
     */
    private final String path;

    private CacheConfig(Builder builder) {
        size = builder.size;
        path = builder.path;
    }

    public int getSize() {
        return size;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private int size;
        private String path;

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
