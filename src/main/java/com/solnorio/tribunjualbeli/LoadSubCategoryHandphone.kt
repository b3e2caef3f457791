/*
 * Asks the view model for the subcategories of the "handphone" category.
 */
package com.solnorio.tribunjualbeli

fun MainActivity.loadSubCategoryHandphone(){
    viewModel.getSubCategory("handphone")
}
