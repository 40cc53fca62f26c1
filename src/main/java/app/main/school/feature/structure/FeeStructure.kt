package app.main.school.feature.structure

/** One fee of the institute's fee structure, shown by [name]. */
class FeeStructure(val name: String = "", val amount: String = "0")
