// Stand-in for the DU ad SDK: ad loader listener (loaded, error, clicked).
package com.duapps.ad;

public interface e_2 {
    void a(g_2 loader);

    void a(g_2 loader, b_2 error);

    void b(g_2 loader);
}
