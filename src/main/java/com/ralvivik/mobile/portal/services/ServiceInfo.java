package com.ralvivik.mobile.portal.services;

import com.ralvivik.mobile.portal.data.PortalDatabase;
import com.ralvivik.mobile.portal.engine.ServiceRequest;

import exir.datasource.DataSourceRegistry;
import sama.framework.text.StringUtils;

/**
 * Hold information about a service declared in the system
 */
public final class ServiceInfo {

    /**
     * Values for the type field that choose how openItem reads a service.
     */
    public static int TYPE_PLAIN = 1;
    public static int TYPE_REMOTE = 2;
    public static int TYPE_ENCODED = 3;

    public int itemId;
    public String name;
    public String contentType;
    public String link;
    public String content;
    public String label;
    public String location;
    public String description;
    public byte[] data;
    public boolean hasIcon;
    public int showPlace;
    public int dataLength;
    public int type;
    public String version;

    /**
     * Gets id of a service to be shown and opens the service
     *
     * @param   serviceId   a valid id of a service defined in portal
     */
    public static void openById(final int serviceId) {
        PortalDatabase db = new PortalDatabase();
        final ServiceInfo service = db.getService(serviceId);
        String url = "";

        // A null content gives an empty url; otherwise every '^' is removed.
        if (service.content != null) {
            url = StringUtils.removeChar(service.content, '^');
        }

        ServiceRequest.create(url, service);
        DataSourceRegistry.getInstance().reset();
    }
}
