package detailsaction

/** Which of the details page's actions the user can take. */
class DetailsActionModel(val isLoggedIn: Boolean)
