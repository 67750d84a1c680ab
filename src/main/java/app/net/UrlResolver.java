package app.net;

import helpers.UrlUtils;

/**
 * Makes a URL built from names (an extra button's image) requestable: the path after the host is
 * percent-encoded segment by segment (spaces become %20); scheme, host and port stay as they are.
 */
public class UrlResolver {
    private final String url;

    public UrlResolver(String url) {
        this.url = url;
    }

    public String resolve() {
        int schemeEnd = url.indexOf("://");
        int pathStart = url.indexOf('/', schemeEnd < 0 ? 0 : schemeEnd + 3);
        if (pathStart < 0) return url;
        return url.substring(0, pathStart) + UrlUtils.encode(url.substring(pathStart));
    }
}
