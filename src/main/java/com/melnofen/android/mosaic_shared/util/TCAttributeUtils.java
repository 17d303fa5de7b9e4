package com.melnofen.android.mosaic_shared.util;

public class TCAttributeUtils {

    /**
     * Immutable result; the two-argument constructor leaves address null.
     */
    public static class IntermoduleLink {
        private final String search;
        private final String display;
        private final String address;

        public IntermoduleLink(String search, String display) {
            this.search = search;
            this.address = null;
            this.display = display;
        }

        public IntermoduleLink(String search, String address, String display) {
            this.search = search;
            this.address = address;
            this.display = display;
        }

        public String getSearch() {
            return search;
        }

        public String getAddress() {
            return address;
        }

        public String getDisplay() {
            return display;
        }
    }

    public static IntermoduleLink getIntermoduleLinkForUrl(String url) {
        // Drops everything through the first "//"; without one, indexOf gives -1 and only the
        // first character is dropped.
        String moduleUrl = url.substring(url.indexOf("//") + 2);
        String search = getDomainPathComponent(moduleUrl);
        String query = getValueForKey(moduleUrl, "search");
        String address = getValueForKey(moduleUrl, "address");
        String display = getValueForKey(moduleUrl, "display");
        if(query == null) {
            if(search != null) {
                query = search;
            } else if(address != null) {
                query = address;
            } else if(display != null) {
                query = display;
            }
        }
        if(display == null) {
            if(search != null) {
                display = search;
            } else if(query != null) {
                display = query;
            } else if(address != null) {
                display = address;
            }
        }

        if (address == null)
            return new IntermoduleLink(query, display);
        else
            return new IntermoduleLink(query, address, display);
    }

    private static String getDomainPathComponent(String moduleUrl) {
        String searchQuery = null;
        // Returns null when nothing comes before the "?".
        if(!moduleUrl.startsWith("?")) {
            searchQuery = moduleUrl;
            int queryStart = searchQuery.indexOf('?');
            if(queryStart >= 0) {
                searchQuery = searchQuery.substring(0, queryStart);
            }
        }
        return searchQuery;
    }

    private static String getValueForKey(String moduleUrl, String key) {
        String value = null;
        int keyStart = -1;
        int queryStart = moduleUrl.indexOf('?');
        if(queryStart >= 0) {
            // Match the key only as a parameter name in the query string.
            String params = "&" + moduleUrl.substring(queryStart + 1);
            int match = params.indexOf("&" + key + "=");
            if(match >= 0) {
                keyStart = queryStart + 1 + match;
            }
        }
        if(keyStart >= 0) {
            int vStart = moduleUrl.indexOf('=', keyStart);
            // The value is returned as written, without percent-decoding; when a key repeats, the
            // first one wins.
            int vEnd = moduleUrl.indexOf('&', vStart);
            if(vEnd < 0) {
                value = moduleUrl.substring(vStart + 1);
            } else {
                value = moduleUrl.substring(vStart + 1, vEnd);
            }
        }
        return value;
    }
}
