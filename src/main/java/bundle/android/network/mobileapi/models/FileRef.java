/*
 * Holds one uploaded file's id and URLs, read-only after parsing. Under RestClient's naming policy
 * urlSmall, urlLarge and contentType come from url_small, url_large and content_type.
 */
package bundle.android.network.mobileapi.models;

import java.io.Serializable;

/**
 * An uploaded file. Drafts keep these, so it stays Serializable.
 */
public class FileRef implements Serializable {
    private int id;
    private String url;
    private String urlSmall;
    private String urlLarge;
    private String contentType;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlSmall() {
        return urlSmall;
    }

    public String getUrlLarge() {
        return urlLarge;
    }

    public String getContentType() {
        return contentType;
    }
}
