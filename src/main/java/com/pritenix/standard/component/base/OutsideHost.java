package com.pritenix.standard.component.base;

import java.util.regex.Pattern;

/**
 * The one setting that points the outside addresses the code names (backend, its files, FTP,
 * SMTP, push messages) at another machine: the environment variable OUTSIDE_HOST. Unset, every
 * address stays as the code writes it; set (e.g. to 127.0.0.1), its host is replaced, the port
 * and path are kept, and an https address becomes http (the stand-ins there speak plain HTTP).
 */
public class OutsideHost {
    private static final String HOST = System.getenv("OUTSIDE_HOST");
    private static final Pattern URL_HOST = Pattern.compile("^https?://[^/:]+");

    public static String point(String address) {
        if (HOST == null || HOST.isEmpty() || address == null) return address;
        if (address.contains("://")) return URL_HOST.matcher(address).replaceFirst("http://" + HOST);
        return HOST;
    }
}
