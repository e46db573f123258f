package com.zenreno.bmsapp.ui.wifi;

import androidx.appcompat.app.AppCompatActivity;

public class WiFiAddActivity extends AppCompatActivity {
}
