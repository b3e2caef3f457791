/*
 * Navigates to the subcategory destination, building its arguments from MainActivity's selected
 * category, type, province and city and from the input_min and input_max fields.
 */
package com.solnorio.tribunjualbeli

import com.google.android.material.textfield.TextInputEditText
import com.solnorio.tribunjualbeli.base.BaseFragment
import com.solnorio.tribunjualbeli.ui.home.HomeFragmentDirections

/**
 * categorySelected is passed as both the category and the alias. The type is lowercased, and
 * province and city are null if none was chosen.
 */
fun MainActivity.navigateToNavSubcategory(spec:String?){
    // This cast throws if the foreground fragment is not a BaseFragment, which supplies the
    // tjbConfig argument.
    val fragment = getForegroundFragment() as BaseFragment
    // By destination id, so the sheet's apply also works when another screen is on top.
    navController.navigate(R.id.nav_subcategory,
        HomeFragmentDirections.actionNavHomeToNavSubcategory(
            categorySelected, tjbConfig = fragment.getTjbConfigBase(),
            aliasCategory = categorySelected, type = typeSelected.lowercase(),
            spesifikasi = spec,
            min = findViewById<TextInputEditText>(R.id.input_min).text.toString(),
            max = findViewById<TextInputEditText>(R.id.input_max).text.toString(),
            province = selectedProvince?.alias,
            city = selectedCity?.alias).arguments
    )
}
