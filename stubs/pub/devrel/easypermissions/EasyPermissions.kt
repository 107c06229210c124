// Stands in for EasyPermissions (pub.devrel:easypermissions): a working replacement.
package pub.devrel.easypermissions

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

annotation class AfterPermissionGranted(val value: Int)

object EasyPermissions {
    interface PermissionCallbacks {
        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)
        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    }

    fun hasPermissions(context: Context, vararg perms: String) = perms.all { ContextCompat.checkSelfPermission(context, it) == PERMISSION_GRANTED }

    fun requestPermissions(host: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        val ask = { ActivityCompat.requestPermissions(host, perms, requestCode) }
        if (perms.none { ActivityCompat.shouldShowRequestPermissionRationale(host, it) }) ask()
        else AlertDialog.Builder(host).setMessage(rationale).setPositiveButton(android.R.string.ok) { _, _ -> ask() }.show()
    }

    /**
     * Unlike the library, this stub never calls onPermissionsGranted. It reports only denied
     * permissions and runs annotated methods only when none is denied.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray, receiver: Any) {
        val denied = permissions.filterIndexed { i, _ -> grantResults[i] != PERMISSION_GRANTED }.toMutableList()
        if (denied.isNotEmpty()) (receiver as PermissionCallbacks).onPermissionsDenied(requestCode, denied)
        else if (permissions.isNotEmpty()) for (m in receiver.javaClass.declaredMethods)
            if (m.getAnnotation(AfterPermissionGranted::class.java)?.value == requestCode) m.apply { isAccessible = true }.invoke(receiver)
    }
}
