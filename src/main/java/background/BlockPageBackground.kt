package background

/** The block page's background as the rules give it: a colour such as "#202124". */
data class BlockPageBackground(val color: String?)
