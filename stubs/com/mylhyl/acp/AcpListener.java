/*
 * Stand-in for the Acp permission library (com.mylhyl.acp), which no registry here serves: a small
 * working replacement with only the members that MainActivity calls.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {
    void onGranted();

    /**
     * permissions holds those still denied.
     */
    void onDenied(List<String> permissions);
}
