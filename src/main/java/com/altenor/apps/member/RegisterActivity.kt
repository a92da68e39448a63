/*
 * Collects an email and a password entered twice, checks them locally, then sends a registration
 * request through UserApi and reacts to the returned code. The register button's handler builds a
 * User and runs the checks in order. Only when all of them pass does it show a blocking progress
 * dialog and subscribe to the request, and both callbacks dismiss that dialog. An email passed as
 * the "email" intent extra is read in onCreate and copied into the name field in onResume. On
 * success the email is saved through Helper and the activity finishes with RESULT_OK.
 */
package com.altenor.apps.member

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.altenor.apps.apis.UserApi
import com.altenor.apps.model.User
import com.altenor.apps.utils.Common
import com.altenor.apps.xuefeng.Global
import com.altenor.apps.xuefeng.Helper
import com.altenor.apps.xuefeng.md5
import com.altenor.chinesevideo.R
import java.lang.ref.WeakReference

class RegisterActivity : AppCompatActivity() {
    lateinit var edt_name: EditText
    lateinit var edt_password: EditText
    lateinit var edt_re_password: EditText
    var myHelper: Helper? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Set from the "email" extra in onCreate; it is null when the extra is absent.
     */
    var userName: String? = ""
    var password:String = ""
    var mPermissionHelpers = ArrayList<PermissionHelper>()
    var myGlobal=Global.instance()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        edt_name=findViewById(R.id.edt_name)
        edt_password=findViewById(R.id.edt_password)
        edt_re_password=findViewById(R.id.edt_re_password
        )
        myHelper= Helper(this)
        userName=intent.getStringExtra("email")
        findViewById<View>(R.id.btn_login).setOnClickListener{
            finish()
        }
        findViewById<View>(R.id.btn_register).setOnClickListener{
            var name=edt_name.text.toString()
            password=edt_password.text.toString()
            var repassword=edt_re_password.text.toString()
            var user = User()
            user.action = "reg"
            user.name = name.split("@")[0]
            user.email = name
            // The request carries only the md5 digest, while the plain text in password is still
            // used for the length and match checks.
            user.password = password.md5()
            // The checks run in order: email format, at least 5 characters, then equality with the
            // repeat field. The first failure shows its toast and nothing is sent.
            if (!Patterns.EMAIL_ADDRESS.matcher(name).matches()) {
                Toast.makeText(
                    this,
                    this.getText(R.string.msg_invalidemail),
                    Toast.LENGTH_LONG
                ).show()

            } else if (password.length < 5) {
                Toast.makeText(
                    this,
                    this.getText(R.string.msg_passwordtoosimple),
                    Toast.LENGTH_LONG
                ).show()

            } else if (!password.equals(repassword)) {
                Toast.makeText(
                    this,
                    this.getText(R.string.msg_twopasswordnotmatch),
                    Toast.LENGTH_LONG
                ).show()

            } else {
                // The dialog is created once and reused on later taps; it cannot be cancelled, so
                // the screen stays blocked until a callback dismisses it.
                if (progressDialog == null)
                    progressDialog=ProgressDialog(this)
                progressDialog?.setCancelable(false)
                progressDialog?.setMessage("Regsiter...")
                progressDialog?.show()
                // UserApi receives a weak reference to this activity rather than a strong one.
                val mWeakReference = WeakReference<RegisterActivity>(this)
                UserApi.reg(mWeakReference,user)
                    .subscribe({ result->
                        print(user.name)
                        progressDialog?.dismiss()
                        // Code 1007 shows the user-exists string, and any code other than 1010
                        // shows the server's message. Only 1010 leads to the success branch.
                        if (result.code.equals(1007)) {
                            Common.showOkAlert(this, this.getString(R.string.msg_userexists))
                        }
                        else if(!result.code.equals(1010))
                        {
                            Common.showOkAlert(this, result.message!!)
                        }
                        else {
                            // Stores the entered email under the key "Email" before returning
                            // RESULT_OK to the caller.
                            myHelper?.saveStringData("Email", name)
                            this.setResult(Activity.RESULT_OK, null)
                            this.finish()

                        }
                    },{ error -> if (error.message != null  )error.message?.let {
                        Common.showOkAlert(
                            this,
                            it
                        )
                    }
                        progressDialog?.dismiss()
                    })
            }

        }

        // When the passed email is null or shorter than five characters, a prompt is shown; its
        // negative button closes this screen.
        if (userName==null||userName!!.length<5)
        {
            val alertDialog: AlertDialog.Builder = AlertDialog.Builder(this@RegisterActivity)
            alertDialog
                .setTitle(null)
                .setMessage(R.string.text_autofillinemail)
                .setPositiveButton(this.getString(R.string.alert_agree_button)){ dialog, which ->
                    val i= myGlobal.REQUEST_CODE_USERREG
                }
            alertDialog
                .setNegativeButton(this.getString(R.string.alert_decline_button)){dialog,which->
                    dialog.dismiss()
                    this@RegisterActivity.finish()
                }
            val dialog: AlertDialog = alertDialog.create()
            dialog.show()
        }
        supportActionBar?.hide()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        for (mHelper in mPermissionHelpers)
        {
            PermissionHelper.onRequestPermissionsResult(requestCode,grantResults)
        }
    }

    override fun onResume() {
        super.onResume()

        // The name field is filled on every resume, replacing any edit, but only when the passed
        // email is longer than five characters.
        if (userName != null&&userName!!.length>5) {
            edt_name.setText(userName)

        }
    }
}
