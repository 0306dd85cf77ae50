package app.norvator.tv.norvator.player.ui

import androidx.appcompat.app.AppCompatActivity

class PlayerActivity : AppCompatActivity()
