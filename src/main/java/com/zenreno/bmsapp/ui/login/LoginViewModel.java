package com.zenreno.bmsapp.ui.login;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Holds the account and password state of the login screen.
 */
public class LoginViewModel extends ViewModel {

    /**
     * These fields are declared as LiveData, so values cannot be set through them.
     */
    public final LiveData<String> mAccount = new MutableLiveData<>();
    public final LiveData<String> mPassword = new MutableLiveData<>();

}
