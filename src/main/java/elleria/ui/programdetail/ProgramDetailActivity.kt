package elleria.ui.programdetail

/**
 * Adds nothing to BaseProgramDetailActivity.
 */
class ProgramDetailActivity : BaseProgramDetailActivity()
