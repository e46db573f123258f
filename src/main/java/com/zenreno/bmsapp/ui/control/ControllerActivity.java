package com.zenreno.bmsapp.ui.control;

import androidx.appcompat.app.AppCompatActivity;

public class ControllerActivity extends AppCompatActivity {
}
