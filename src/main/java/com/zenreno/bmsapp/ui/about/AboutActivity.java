package com.zenreno.bmsapp.ui.about;

import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {
}
