/*
 * Declares RegistrasiRepository, a class with no constructor parameters, members or behavior.
 */
package com.solnorio.tribunjualbeli.repositories

class RegistrasiRepository
