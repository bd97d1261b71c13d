package com.welsaza.android.WelsazaControl;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The scan's probe timeout, taken from the reply time of a host known to answer (lastHost).
 */
public class ArpCache
{
    String lastHost = null;
    int timeout = 500;

    public void sample()
    {
        // Until a host has answered, timeout stays at its last value, which starts at 500 ms.
        if (lastHost == null) return;
        try
        {
            long start = System.currentTimeMillis();
            // Only a reply changes timeout: 40 ms gives 120 and 200 ms gives 500. No reply or an
            // IOException keeps the old value.
            if (InetAddress.getByName(lastHost).isReachable(1000))
            {
                // Three times the reply time, within 50..500 ms
                timeout = (int) Math.max(50, Math.min(500, 3 * (System.currentTimeMillis() - start)));
            }
        } catch (IOException e)
        {
        }
    }
}
