/*
 * Callback that receives the permissions and request code of a permission request that was
 * cancelled.
 */
package net.norlanex.bsm.apparkbcncore.listener;

public interface OnPermissionRequestCancelled {

    void permissionRequestCancelled(String[] permissions, int requestCode);

}
