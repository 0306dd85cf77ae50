/*
 * Builds the member picker in code, with no layout file: a bare ListView whose rows are filled
 * once the member repository answers.
 */
package app.norvator.tv.norvator.tvapi.members

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.launch

/**
 * Lists the account's members; picking one selects it and ends the screen with RESULT_OK.
 */
class MembersActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        setContentView(list)
        // Runs in lifecycleScope, so the load is cancelled if the screen is destroyed first; until
        // it returns, the list has no rows.
        lifecycleScope.launch {
            // A response without data gives an empty list rather than an error.
            val members = ExApplication.appComponent().memberRepository.getMembers().data.orEmpty()
            list.adapter = ArrayAdapter(this@MembersActivity, android.R.layout.simple_list_item_1, members.map { it.name })
            // Set only after the load, so position always indexes the same members list that fed
            // the adapter.
            list.setOnItemClickListener { _, _, position, _ ->
                ExApplication.appComponent().sharedPrefs.selectMember(members[position].id.orEmpty())
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }
}
