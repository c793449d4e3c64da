// Stand-in for Firebase Auth PhoneAuthCredential.
package com.google.firebase.auth;

public class PhoneAuthCredential {
}
