package com.talsaria.conjug
