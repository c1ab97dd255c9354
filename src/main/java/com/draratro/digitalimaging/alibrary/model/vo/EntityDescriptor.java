package com.draratro.digitalimaging.alibrary.model.vo;

/**
 * Metadata of one entity version as the delivery service describes it. In the service's JSON
 * documents the keys are these public field names; "type" holds the EntityType name in lowerCamel
 * ("publication", "collection", "article", "dynamicBanner", ...) and picks the descriptor class.
 * The edge-auth fields come from response headers, not from the document.
 */
public class EntityDescriptor {
    public String type;
    public String entityId;
    public String name;
    public String version;
    public boolean isShell;
    public String selfHref;
    public String latestVersionHref;

    public String edgeAuthToken;
    public Long edgeAuthTokenExpiration;
    public long edgeAuthTokenTimestamp;
    public long edgeAuthTokenDuration;
    public String edgeAuthTokenScope;
}
