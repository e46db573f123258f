package com.zenreno.bmsapp.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * The home screens' ViewModel. Their data lives in GlobaleValue, so it holds nothing yet.
 */
public class HomeViewModel extends ViewModel {
}
