package com.ixravik.app;

import com.ixravik.app.utils.MyAppClass;

import java.util.Arrays;
import java.util.List;

/**
 * The server domains the splash screen probes until a server hands out its own list. They are a
 * setting, the string-array default_domains.
 */
public class DefaultDomains {

    public static final List<String> urls = Arrays.asList(MyAppClass.getAppContext().getResources()
            .getStringArray(R.array.default_domains));
}
