// Stand-in for Firebase Auth: no sign-in service here, so every credential is refused.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return new Task<>(new FirebaseAuthInvalidCredentialsException("no sign-in service"));
    }
}
