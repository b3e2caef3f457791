/*
 * Asks the view model for the subcategories of the "properti" category.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.loadSubCategoryProperti(){
    viewModel.getSubCategory("properti")
}
