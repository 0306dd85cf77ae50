/*
 * Forwards every Flow call to the given Boolean flow by delegation.
 */
package app.dialog

import kotlinx.coroutines.flow.Flow

class DelegatingBooleanFlow(flow: Flow<Boolean>) : Flow<Boolean> by flow
