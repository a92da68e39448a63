/*
 * Builds a User from the typed e-mail and password, shows a non-cancelable progress dialog and
 * sends the User through UserApi.reg. The success and error handlers both dismiss the dialog
 * before acting. A result from RegisterActivity arrives in onActivityResult, which passes
 * RESULT_OK on and closes this screen.
 */
package com.altenor.apps.member

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.altenor.apps.apis.UserApi
import com.altenor.apps.databinding.ActivityLoginBinding
import com.altenor.apps.model.User
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Helper
import com.altenor.apps.xuefeng.md5
import com.altenor.chinesevideo.R
import java.lang.ref.WeakReference

/**
 * Logs in with e-mail and password through the app's own API (action "login", MD5 password).
 * On success the e-mail is stored as "Email" and the screen returns RESULT_OK, which makes the
 * caller sync. Register opens RegisterActivity with the typed e-mail; a registration there stores
 * the e-mail too, so it returns RESULT_OK through this screen.
 */
class LoginActivity : AppCompatActivity() {
    lateinit var binding: ActivityLoginBinding
    lateinit var edt_name: EditText
    lateinit var edt_password: EditText
    /**
     * Created on the first login tap and reused on later taps, so repeated taps share one dialog.
     */
    var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        edt_name = findViewById(R.id.edt_name)
        edt_password = findViewById(R.id.edt_password)
        binding.ivBack.setOnClickListener { finish() }
        findViewById<View>(R.id.btn_register).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            intent.putExtra("email", edt_name.text.toString())
            startActivityForResult(intent, 0)
        }
        findViewById<View>(R.id.btn_login).setOnClickListener {
            val name = edt_name.text.toString()
            val user = User()
            user.action = "login"
            user.name = name.split("@")[0]
            user.email = name
            // Only the MD5 hash of the password is sent, never the typed text.
            user.password = edt_password.text.toString().md5()
            if (progressDialog == null)
                progressDialog = ProgressDialog(this)
            progressDialog?.setCancelable(false)
            progressDialog?.setMessage("Login...")
            progressDialog?.show()
            UserApi.reg(WeakReference(this), user)
                .subscribe({ result ->
                    progressDialog?.dismiss()
                    // Only code 1010 counts as a successful login. Any other code shows the
                    // server's message in an alert and keeps the screen open.
                    if (result.code == 1010) {
                        Helper(this).saveStringData("Email", name)
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        Common.showOkAlert(this, result.message!!)
                    }
                }, { error ->
                    progressDialog?.dismiss()
                    // A failure whose message is null only dismisses the dialog and shows no
                    // alert.
                    error.message?.let { Common.showOkAlert(this, it) }
                })
        }
        supportActionBar?.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked. Any RESULT_OK is passed to the caller unchanged, and
        // other result codes leave this screen open for another attempt.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
