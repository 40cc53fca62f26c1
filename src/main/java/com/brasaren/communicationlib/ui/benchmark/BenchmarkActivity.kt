package com.brasaren.communicationlib.ui.benchmark

import androidx.appcompat.app.AppCompatActivity

class BenchmarkActivity : AppCompatActivity()
