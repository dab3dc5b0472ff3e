/*
 * Reports a VPN as active when any network interface that is up has a name containing "tun", "ppp"
 * or "pptp". Interfaces that are down get an empty name and never match. A SocketException while
 * listing the interfaces is printed, and the method then returns false.
 */
package com.ixravik.app.utils;

import android.app.Activity;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Iterator;

public class VpnChecker {

    public VpnChecker(Activity activity) {

    }

    public boolean isVpnActive() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String interfaceName = "";
                if (networkInterface.isUp()) {
                    interfaceName = networkInterface.getName();
                }
                if (interfaceName.contains("tun") || interfaceName.contains("ppp") || interfaceName.contains("pptp")) {
                    return true;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return false;
    }
}
