package com.zenreno.bmsapp.ui.upgrade;

import androidx.appcompat.app.AppCompatActivity;

public class NordicDFUActivity extends AppCompatActivity {
}
