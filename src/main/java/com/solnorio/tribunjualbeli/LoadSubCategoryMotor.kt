/*
 * Asks the view model for the subcategories of the "motor" category.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.loadSubCategoryMotor(){
    viewModel.getSubCategory("motor")
}
