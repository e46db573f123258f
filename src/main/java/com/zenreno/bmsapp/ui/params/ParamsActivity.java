package com.zenreno.bmsapp.ui.params;

import androidx.appcompat.app.AppCompatActivity;

public class ParamsActivity extends AppCompatActivity {
}
