// Stand-in for the NewPipe extractor (not served here): what every info object has (id, name,
// app-facing URL).
package org.schabi.newpipe.extractor;

public abstract class Info {
    private final String id;
    private final String name;
    private final String url;

    protected Info(String id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
