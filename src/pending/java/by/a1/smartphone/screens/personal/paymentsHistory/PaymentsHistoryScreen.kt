package by.a1.smartphone.screens.personal.paymentsHistory

import android.text.format.DateFormat
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** The payments of the account, newest first: date, description and amount of each. */
@Composable
fun PaymentsHistoryScreen(state: PaymentsHistoryState) {
    val dateFormat = DateFormat.getDateFormat(LocalContext.current)
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(state.payments) { payment ->
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
                Text(text = dateFormat.format(payment.updatedAt), style = MaterialTheme.typography.caption)
                Text(text = payment.description, style = MaterialTheme.typography.body1)
                Text(text = payment.amount.formatted, style = MaterialTheme.typography.body2)
            }
        }
    }
}
