/*
 * Shows the app's Compose UI in edge-to-edge mode and, on each creation, asks for any camera and
 * Bluetooth runtime permissions not yet granted. The permission launcher is registered as a field
 * initializer, because registration must happen before the activity is started. Its result
 * callback is empty, so the UI loads the same way whether the user grants or denies the request.
 */
package com.example.footwearmanager

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class MainActivity : ComponentActivity() {
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // Enable edge-to-edge mode
        enableEdgeToEdge()
        
        // Request the runtime camera and Bluetooth permissions that are not yet granted
        requestRequiredPermissions()

        setContent(content = ComposableSingletonsMainActivity.themedContent)
    }

    private fun requestRequiredPermissions() {
        val permissions = mutableListOf<String>()
        permissions.add(Manifest.permission.CAMERA)
        
        // Android 12 (API 31) split Bluetooth access into connect and scan permissions; older
        // versions use the legacy pair plus fine location for scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        } else {
            permissions.add(Manifest.permission.BLUETOOTH)
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        // Only ungranted permissions are requested; for example, with camera already granted on
        // API 33, only BLUETOOTH_CONNECT and BLUETOOTH_SCAN are launched.
        val missingPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }

        // When every permission is already held, no dialog is shown at all.
        if (missingPermissions.isNotEmpty()) {
            permissionLauncher.launch(missingPermissions.toTypedArray())
        }
    }
}
