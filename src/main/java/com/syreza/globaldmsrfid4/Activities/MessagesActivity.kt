/*
 * Shows the message thread for one order and lets the user add text, a camera photo, several
 * images or a video to it. On start it reads the order from the intent and the server and company
 * values from the "datos" preferences, then asks the server for upload parameters and for the
 * existing messages, which fill a ChatArrayAdapter. Text goes out as a form POST. A camera photo
 * passes through EditImageActivity and comes back as a local bubble, and picked images go in one
 * multipart POST. A picked video is Base64-encoded and sent in 90000-character chunks, where each
 * chunk's reply triggers the next. Most state lives in mutable activity fields shared between
 * these callbacks, so getParametros must answer before an image upload, and getMessages overwrites
 * the per-row fields on every reload.
 */
package com.syreza.globaldmsrfid4.Activities

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.DataSetObserver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkError
import com.android.volley.ParseError
import com.android.volley.Response
import com.android.volley.ServerError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.JsonArrayRequest
import com.android.volley.toolbox.StringRequest
import com.syreza.globaldmsrfid4.Models.ChatArrayAdapter
import com.syreza.globaldmsrfid4.Models.ChatMessage
import com.syreza.globaldmsrfid4.R
import com.syreza.globaldmsrfid4.application.AppController

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

/**
 * onActivityResult tells results apart by these request codes: 10 for permissions, 200 for the
 * camera (10 * 20), 100 for EditImageActivity, 542 for a picked video and 543 for picked images.
 */
class MessagesActivity : AppCompatActivity() {
    /**
     * folio, prefijo and orden are set once in onCreate from the intent extras, and the !! there
     * throws if the caller omits any of them. prefijo plus folio form the order label in the title
     * and the order part of every server URL.
     */
    lateinit var folio:String
    lateinit var prefijo:String
    lateinit var orden:String
    private var chatArrayAdapter: ChatArrayAdapter? = null
    /**
     * hayError, indCadenas, continua, cadFinal and msjError together hold the state of one chunked
     * video upload. processAndCompressVideo resets them, and iniciallamda and insertarDatos
     * advance them.
     */
    var hayError=false
    var indCadenas=0
    /**
     * Holds only the dialog from the latest showProgressDialog(true), so a second show before a
     * dismiss replaces the reference and only the newer dialog can be closed.
     */
    private var progressDialog: ProgressDialog?=null

    /**
     * Set by the Foto choice in dialogoCamara and read with !! in onActivityResult, so a camera
     * result arriving while it is still null would throw.
     */
    var photoURI: Uri? = null
    /**
     * side through requiereAuto are overwritten by each row that getMessages reads. After a reload
     * they hold the last row's values, and message is also what sendMessage posts.
     */
    var side = false
    var ident=""
    var titulo=""
    var message = ""
    var fecha=""
    var dirFoto=""
    var status=""
    var tel=""
    var server=""
    var enterpriseId=""
    var agencyId=""
    var user=""
    var  spTel=""
    var requiereAuto=""
    /**
     * Written by sendMessage and read later, when Volley builds that request's body.
     */
    var dateTime=""
    /**
     * True while chunks remain to be sent, and cleared once getCadena returns an empty slice.
     */
    var continua=false

    val TAG: String = "MessagesActivity"
    private val REQUEST_IMAGE_CAPTURE = 10
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        // Permissions are requested first, but the rest of onCreate does not wait for the user's
        // answer.
        checkPermission()
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        orden= intent.getStringExtra("orden")!!
        prefijo= intent.getStringExtra("prefijo")!!
        folio= intent.getStringExtra("folio")!!
        title = resources.getString(R.string.ordenS) + ": " + prefijo + folio

        // A missing key yields an empty string, and the URLs built below then start with no server
        // part.
        val sharedPreferences=getSharedPreferences("datos",Context.MODE_PRIVATE)
        server=sharedPreferences.getString("server","").toString()
        enterpriseId=sharedPreferences.getString("idEmpresa","").toString()
        agencyId=sharedPreferences.getString("idAgencia","").toString()
        user=sharedPreferences.getString("nomUsuario","").toString()
        spTel=""
        // getParametros and getMessages are both queued here without waiting. servidorMM and
        // grupoFotos stay empty until the first reply arrives, and image uploads use whatever they
        // hold at that moment.
        getParametros()

        // The adapter receives a single row layout id here, and each ChatMessage carries its own
        // side flag.
        chatArrayAdapter = ChatArrayAdapter(applicationContext, R.layout.rightchat)
        val listView = findViewById<ListView>(R.id.chat)
        listView.adapter = chatArrayAdapter

        getMessages()

        findViewById<ImageButton>(R.id.attach).setOnClickListener {
            dialogoCamara()
        }
        findViewById<ImageButton>(R.id.sendButton).setOnClickListener {
            // message is captured first because sendChatMessage clears the box. The bubble is then
            // added locally with side true and status "3", without waiting for the server's
            // answer.
            message=findViewById<EditText>(R.id.editText).text.toString()
            sendMessage()
            sendChatMessage(true,"","",message,"","","3","","",null)

        }
        // A row whose dirFoto contains .MP4 or .MOV in any letter case opens in an external video
        // player. Any other row opens its shown bitmap in ImageActivity, and a row whose image
        // view holds no bitmap does nothing.
        findViewById<ListView>(R.id.chat).setOnItemClickListener { _, view, position, _ ->
            val verFoto: ImageView? = view.findViewById(R.id.msgImage)
            val item = chatArrayAdapter!!.getItem(position)
            if(item != null && (item.dirFoto.uppercase().contains(".MP4") ||
                item.dirFoto.uppercase().contains(".MOV")) )
            {
                val intent=Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(item.dirFoto),"video/*")
                startActivity(intent)

            }
            else
            {
                if (hasImage(verFoto)) {

                    // The bitmap is taken from the ImageView rather than from the ChatMessage, so
                    // it must already be loaded on screen. It is written as a lossless PNG to the
                    // external cache before ImageActivity starts, with the name "imageBitmap" and
                    // the order label passed as extras.
                    val bitmap = (verFoto!!.drawable as BitmapDrawable).bitmap
                    val file = File(this.externalCacheDir.toString() + "imageBitmap.png")
                    val os: FileOutputStream
                    os = FileOutputStream(file)
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
                    os.flush()
                    os.close()
                    val intent = Intent(this, ImageActivity::class.java)
                    intent.putExtra("bmp", "imageBitmap")
                    intent.putExtra("orden", prefijo + folio)
                    startActivity(intent)
                }
            }

        }
        // Every change to the adapter, including each single add during a getMessages reload,
        // scrolls the list to its last row.
        chatArrayAdapter!!.registerDataSetObserver(object : DataSetObserver() {
            override fun onChanged() {
                super.onChanged()
                findViewById<ListView>(R.id.chat).setSelection(chatArrayAdapter!!.count - 1)
            }
        })


    }

    /**
     * Foto captures into a FileProvider URI and returns under request code 200, Video picks from
     * the media store under 542, and Multiple picks images under 543. Each result is handled in
     * onActivityResult.
     */
    private fun dialogoCamara() {

        val builder= AlertDialog.Builder(this)
        builder.setTitle("Elije")
        builder.setMessage("¿Que deseas agregar?")
        builder.setPositiveButton("Foto")
        {
                dialogInterface, _ ->
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Nothing happens when no camera app resolves the intent or when the output file
            // cannot be created.
            if (takePictureIntent.resolveActivity(packageManager) != null) {
                val photoFile: File? = try {
                    createImageFile()
                } catch (ex: IOException) {
                    // Error occurred while creating the File
                    null
                }
                if (photoFile != null) {
                    // The FileProvider URI lets the camera app write into this app's file. The URI
                    // is kept in photoURI so that onActivityResult can read the picture back from
                    // it.
                    photoURI = FileProvider.getUriForFile(
                        this.applicationContext,
                        "com.syreza.globaldmsrfid4.fileprovider",
                        photoFile

                    )
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE * 20)
                }
            }

        }
        builder.setNegativeButton("Video")
        {
                _, _ ->
            val directory=File(this.filesDir.toString()+"/Compresion/")
            if (!directory.exists()) {
                directory.mkdir()
            }
            archivoSalida=directory.absolutePath+"/video.mp4"
            val theIntent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            startActivityForResult(theIntent, REQUEST_VIDEO_PICK)
        }

        builder.setNeutralButton("Multiple")
        {_,_->
            selectMultiplePhotos()
        }
        val dialog:AlertDialog=builder.create()
        dialog.show()
    }
    /**
     * Each call with true creates a new indeterminate, non-cancelable-text dialog, and a call with
     * false closes the one created last, if any.
     */
    fun showProgressDialog(show: Boolean) {
        if (show) {
            progressDialog = ProgressDialog.show(this, "", "Cargando...", true)
        } else {
            progressDialog?.dismiss()
        }
    }
    private val REQUEST_CODE_PICK_IMAGES = 543
    /**
     * EXTRA_ALLOW_MULTIPLE lets the picker return several images in clipData. A picker that
     * ignores it returns one image in data instead, and handleSelectedImages accepts both forms.
     */
    private fun selectMultiplePhotos() {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "image/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGES)
    }

    /**
     * For example, 14 picked images give a clipData of 14 URIs, of which only the first 10 are
     * uploaded. A null intent gives an empty list, and uploadImages still posts the form with no
     * file parts.
     */
    private fun handleSelectedImages(data: Intent?) {

        val imageArray=ArrayList<Uri>()
        val clipData = data?.clipData

        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                val imageUri = clipData.getItemAt(i).uri
                imageArray.add(imageUri)
            }
        }
        else
        {
            val imageUri = data?.data
            if (imageUri != null) {
                imageArray.add(imageUri)
            }
        }
        val firstTenImages = if (imageArray.size > 10) {
            imageArray.take(10).toMutableList() // Extrae solo los primeros 10 elementos
        } else {
            imageArray // Mantiene la lista si tiene 10 o menos
        }
        uploadImages(firstTenImages)
    }

    private fun uploadImages(imageArray: List<Uri>) {
        showProgressDialog(true)

                // The activity fields are copied into locals on the main thread before the IO
                // coroutine starts, so the upload uses the values they hold at the moment of the
                // call.
                val activity = this@MessagesActivity
                val enterpriseId = activity.enterpriseId
                val agencyId = activity.agencyId
                val prefijo = activity.prefijo
                val folio = activity.folio
                val user = activity.user
                val grupoFotos = activity.grupoFotos
                val servidorMM = activity.servidorMM

                // This scope is not tied to the activity's lifecycle, so the upload keeps running
                // after the screen closes.
                CoroutineScope(Dispatchers.IO).launch {
                    val boundary = "Boundary-" + System.currentTimeMillis()
                    val fileType = "image"

                    // Seven values are joined by "<->", ending with the literal 4. For example,
                    // fields E, A, OS, 15, u and G give "E<->A<->OS<->15<->u<->G<->4".
                    val username = "$enterpriseId<->$agencyId<->$prefijo<->$folio<->$user<->$grupoFotos<->4"

                    // A failed upload (no address yet, no network) closes the wait and says so; the
                    // connection is released either way.
                    var connection: HttpURLConnection? = null
                    try {
                        connection = (URL(servidorMM).openConnection() as HttpURLConnection).apply {
                            doOutput = true
                            requestMethod = "POST"
                            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                        }

                        DataOutputStream(connection.outputStream).use { dos ->
                            for ((index, imgUri) in imageArray.withIndex()) {
                                // File is used only to read the extension from the URI's path. A
                                // last segment without a dot yields a name such as "image_0.", and
                                // a null path throws, which ends in the error branch.
                                val imageFile = File(imgUri.path!!)
                                val imageFileName = "image_$index.${imageFile.extension}"
                                // The MIME type comes from the content resolver and can be null,
                                // in which case the part header is written with the text "null".
                                val mimeType = contentResolver.getType(imgUri)

                                dos.writeBytes("--$boundary\r\n")
                                dos.writeBytes("Content-Disposition: form-data; name=\"files\"; filename=\"$imageFileName\"\r\n")
                                dos.writeBytes("Content-Type: $mimeType\r\n\r\n")
                                // The image bytes are streamed straight into the request body
                                // without being held in memory, and a null stream leaves that part
                                // empty.
                                contentResolver.openInputStream(imgUri).use { it?.copyTo(dos) }
                                dos.writeBytes("\r\n")
                            }

                            // Add fileType and username parts
                            dos.writeBytes("--$boundary\r\n")
                            dos.writeBytes("Content-Disposition: form-data; name=\"fileType\"\r\n\r\n")
                            dos.writeBytes("$fileType\r\n")
                            dos.writeBytes("--$boundary\r\n")
                            dos.writeBytes("Content-Disposition: form-data; name=\"username\"\r\n\r\n")
                            dos.writeBytes("$username\r\n")
                            // The closing boundary with the trailing "--" ends the multipart body.
                            dos.writeBytes("--$boundary--\r\n")
                            dos.flush()
                        }

                        // Reading responseCode completes the request and waits for the reply, but
                        // the response body itself is never read.
                        val responseCode = connection.responseCode
                        val responseMsg = connection.responseMessage
                        val errResponse=connection.errorStream
                        errResponse?.close()

                        // Any response code counts as done here. The list reloads from the server,
                        // so the uploaded images appear only once the server has stored them.
                        withContext(Dispatchers.Main) {
                            println("Response Code--: $responseCode")
                            println("Response Message--: $responseMsg")
                            println("Response Message--: $errResponse")
                            getMessages()
                            showProgressDialog(false)
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            showProgressDialog(false)
                            dialogoError("Error", "No se pudieron subir las imágenes")
                        }
                    } finally {
                        connection?.disconnect()
                    }
                }

    }
    /**
     * Posts the given URIs as "files" parts named video_N or image_N, falling back to the MIME
     * type application/octet-stream, with 15-second connect and read timeouts. Unlike
     * uploadImages, it sends no fileType or username parts and only logs the reply.
     */
    private fun uploadMedia(mediaArray: List<Uri>, isVideo: Boolean = false) {
        showProgressDialog(true)

        val activity = this@MessagesActivity
        val enterpriseId = activity.enterpriseId
        val agencyId = activity.agencyId
        val prefijo = activity.prefijo
        val folio = activity.folio
        val titulo = activity.titulo
        val grupoFotos = activity.grupoFotos
        val serverUrl = activity.servidorMM

        CoroutineScope(Dispatchers.IO).launch {
            val boundary = "Boundary-${System.currentTimeMillis()}"
            val connection = (URL(serverUrl).openConnection() as HttpURLConnection).apply {
                doOutput = true
                requestMethod = "POST"
                setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
                connectTimeout = 15000
                readTimeout = 15000
            }
            try {
                DataOutputStream(connection.outputStream).use { dos ->
                    for ((index, mediaUri) in mediaArray.withIndex()) {
                        val mediaFile = File(mediaUri.path ?: "")
                        val mimeType = contentResolver.getType(mediaUri) ?: "application/octet-stream"
                        Log.d("Sube video",mimeType)
                        val fileType = if (isVideo) "video" else "image"
                        val fileExtension = mediaFile.extension
                        val mediaFileName = "${fileType}_$index.$fileExtension"

                        dos.writeBytes("--$boundary\r\n")
                        dos.writeBytes("Content-Disposition: form-data; name=\"files\"; filename=\"$mediaFileName\"\r\n")
                        dos.writeBytes("Content-Type: $mimeType\r\n\r\n")
                        contentResolver.openInputStream(mediaUri).use { inputStream ->
                            inputStream?.copyTo(dos)
                        }
                        dos.writeBytes("\r\n")
                    }

                    dos.writeBytes("--$boundary--\r\n")
                    dos.flush()
                }

                // A 200 reply's body is read in full for the log, and any other code is logged as
                // "Error: " followed by the code.
                val response = if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    connection.inputStream.bufferedReader().use { it.readText() }
                } else {
                    "Error: ${connection.responseCode}"
                }
                Log.d("Server Response", response)
            } catch (e: Exception) {
                Log.e("Upload Error", "Error uploading media", e)
            } finally {
                connection.disconnect()
            }
        }
    }
    /**
     * The OK button only closes the dialog, and nothing else runs after it.
     */
    private fun dialogoError(titulo:String,cuerpo:String)
    {
        val builder= AlertDialog.Builder(this)
        builder.setTitle(titulo)
        builder.setMessage(cuerpo)
            builder.setPositiveButton("OK")
            {
                    dialogInterface, _ ->


            }

        val dialog:AlertDialog=builder.create()
        dialog.show()
    }
    /**
     * Holds the text of the chunk reply that lacked "OK", which is shown in the final error
     * dialog.
     */
    var msjError=""
    private fun processAndCompressVideo(videoUri: Uri) {
        showProgressDialog(true)
        // msjError and indCadenas are reset so that a new video starts from chunk 1 with no old
        // error text. continua and hayError are set only after encoding finishes.
        msjError=""
        indCadenas=0
        // The video is read and encoded on an IO thread, so the screen keeps responding, and the
        // chunks are then sent from the main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // The whole video is read and Base64-encoded with no other transformation, and the
            // text is kept in cadFinal for iniciallamda to slice.
            cadFinal=convertVideoToBase64(videoUri)
            withContext(Dispatchers.Main) {
                // An empty encoding sets hayError, so iniciallamda goes straight to its closing
                // branch and shows the error dialog with an empty msjError.
                if(cadFinal.length>0){

                    continua=true
                    hayError=false
                    iniciallamda()
                }
                else {
                    hayError=true
                    Toast.makeText(
                        applicationContext,
                        "Error en el video",
                        Toast.LENGTH_SHORT
                    ).show()
                    iniciallamda()

                }
            }
        }
    }

    // Sends the Base64 video one chunk per call; each server reply triggers the next chunk.
    private fun iniciallamda() {
        // The loop continues only while continua is set and no request has failed. A reply without
        // "OK" records its text in msjError and fails the upload too. Once the loop stops, the
        // dialog closes, the list reloads and the text box is cleared.
        if (continua&&!hayError) {
            // indCadenas is raised before slicing, so the first call sends chunk 1, which is
            // characters 0 to 89999.
            indCadenas += 1

            val cad = getCadena(90000, indCadenas, cadFinal)
            // For example, 200000 encoded characters give chunks 1, 2 and 3, the last holding
            // 20000, all sent with termino "0". The fourth slice is empty, so a final request goes
            // out with empty datos, linea "3" and termino "1-4", and its reply ends the loop.
            if (cad.isEmpty()) {
                continua = false
                insertarDatos(cad, "" + (indCadenas - 1), "1-4")
            } else {
                insertarDatos(cad, "" + indCadenas, "0")
            }
        } else {
            showProgressDialog(false)


            if(hayError) dialogoError("Error","No se pudo subir el video: $msjError")
            getMessages()
            findViewById<EditText>(R.id.editText).setText("")
        }
    }

    var archivoSalida = ""
    private val REQUEST_VIDEO_PICK = 542
    fun insertarDatos(
        datos: String,
        linea: String,
        termino: String
    ) {


        // The chunk itself travels in the POST body as "datos". Only the user and the message
        // text are URL-encoded; the other query values are inserted as they are. The text is read
        // from the edit box on every chunk, and the box is cleared only after the last reply.
        val url = "$server" + "/SubirMP.aspx?linea=" + linea + "&idEmpresa=$enterpriseId&idAgencia=$agencyId&prefijo=$prefijo&folio=$folio&termino=$termino&extencion=mp4&titulo=${URLEncoder.encode(user, "UTF-8")}&mensaje=${URLEncoder.encode(findViewById<EditText>(R.id.editText).text.toString(), "UTF-8")}&status="
        // Both listeners call iniciallamda, so the loop advances after a success, a non-OK reply
        // or a Volley error alike. hayError and continua decide whether another chunk follows.
        val request: StringRequest = object : StringRequest(
            Method.POST, url,
            Response.Listener { response ->
                if (!response.contains("OK")) {
                    msjError = response
                    hayError = true
                }
                iniciallamda()
            },
            Response.ErrorListener { error ->
                var mensaje = ""
                // Only these five Volley error types produce a toast, and any other error still
                // sets hayError without one.
                if (error is AuthFailureError) {
                    mensaje = "Auth Failure Error"
                } else if (error is NetworkError) {
                    mensaje = "Network Error"
                } else if (error is ParseError) {
                    mensaje = "Parse Error"
                } else if (error is ServerError) {
                    mensaje = "Server Error"
                } else if (error is TimeoutError) {
                    mensaje = "Timeout Error"
                }
                hayError = true
                if (mensaje.isNotEmpty()) {
                    Toast.makeText(applicationContext, mensaje, Toast.LENGTH_SHORT).show()
                }
                iniciallamda()
            }
        ) {
            override fun getParams(): Map<String, String> {
                val params: MutableMap<String, String> = HashMap()
                params["datos"] = datos

                return params
            }
        }
        // A 15-second timeout with no retries means a slow reply to any single chunk ends the
        // whole video upload.
        request.retryPolicy = DefaultRetryPolicy(
            15000,
            0,
            1f
        )
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(request)
    }
    /**
     * Full Base64 text of the current video, which iniciallamda slices with getCadena.
     */
    var cadFinal=""
    /**
     * Returns slice number linea, counting from 1, of caracter characters each. With caracter
     * 90000 and 200000 characters, linea 3 gives inicial 180000 and fin 270000 clamped to 200000,
     * so 20000 characters. Linea 4 gives inicial 270000, past the end, so an empty string. A linea
     * of 0 or less and an empty cadena also give an empty string.
     */
    fun getCadena(caracter: Int, linea: Int, cadena: String): String {
        var inicial = (linea - 1) * caracter
        var fin = linea * caracter
        if (inicial < 0) {
            inicial = 0
        }
        if (fin < 0) {
            fin = 0
        }
        if (fin > cadena.length) {
            fin = cadena.length
        }
        return if (fin != 0 && inicial < cadena.length) {
            cadena.substring(inicial, fin)
        } else {
            ""
        }
    }


    /**
     * The whole file is read into memory at once, and the encoded text runs to roughly four thirds
     * of the byte count plus line breaks.
     */
    private fun convertVideoToBase64(videoUri: Uri): String {
        val inputStream = contentResolver.openInputStream(videoUri)
        val videoBytes = inputStream?.readBytes()
        inputStream?.close()

        // Base64.DEFAULT breaks the output into lines. The line breaks become "º" and "ª", and "+"
        // and "/" become "-" and "_". The receiving side has to reverse these four substitutions
        // before decoding. convertFileToBase64 applies the same ones, and the two must stay
        // identical.
        return Base64.encodeToString(videoBytes, Base64.DEFAULT)
            .replace("\n", "º")
            .replace("\r", "ª")
            .replace("+", "-")
            .replace("/", "_")
    }

    /**
     * Reads file.length() bytes, truncated to Int, with a single read call. If opening or reading
     * fails, the stack trace is printed and the array is encoded as it stands.
     */
    fun convertFileToBase64(file: File): String {
        val size = file.length().toInt()
        val bytes = ByteArray(size)
        try {
            val buf = BufferedInputStream(FileInputStream(file))
            buf.read(bytes, 0, bytes.size)
            buf.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return Base64.encodeToString(bytes, Base64.DEFAULT)
            .replace("\n", "º")
            .replace("\r", "ª")
            .replace("+", "-")
            .replace("/", "_")
    }

    var currentPhotoPath = ""

    /**
     * Every capture goes to the same JPEG.png in the app's external Pictures directory. Any older
     * file is deleted first, so each new photo replaces the last one. The !! throws when
     * getExternalFilesDir returns null.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        currentPhotoPath="";
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val photofile=storageDir!!.absolutePath +"//JPEG.png"
        val newfile=File(photofile)
        if(newfile.exists())
        newfile.delete()

        try {
            newfile.createNewFile();
        } catch ( e:IOException) {}

        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath = newfile.absolutePath
        return newfile
    }

    /**
     * Returns true when the view has a drawable and, if that drawable is a BitmapDrawable, its
     * bitmap is present. A null view gives false.
     */
    private fun hasImage(image: ImageView?): Boolean {
        val drawable = image?.drawable
        var hasImage = drawable != null

        if (hasImage && drawable is BitmapDrawable) {
            hasImage = drawable.bitmap != null
        }

        return hasImage
    }


    /**
     * The up arrow enabled in onCreate behaves like the back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }
    var isCamera = false

    /**
     * Get the URI of the selected image from [.getPickImageChooserIntent].<br></br>
     * Will return the correct URI for camera and gallery image.
     *
     * @param data the returned data of the activity result
     */
    private fun getPickImageResultUri(data: Intent?): Uri {
        // With no intent, the result counts as a camera capture. With an intent, only the
        // ACTION_IMAGE_CAPTURE action does, and otherwise data.data is returned with !!, which
        // throws if it is absent. A camera result resolves to the fixed image.jpeg in the external
        // cache.
        isCamera = true
        if (data != null) {
            val action = data.action
            isCamera = action != null && action == MediaStore.ACTION_IMAGE_CAPTURE
        }
        return if (isCamera) getCaptureImageOutputUri() else data!!.data!!

    }

    /**
     * The blocks below run in sequence rather than as alternatives. The video and image-pick codes
     * have their own branches, every other request code with RESULT_OK is treated as a camera
     * capture read from photoURI, and a result code of 100 under any request code is treated as an
     * edited image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_VIDEO_PICK && resultCode == Activity.RESULT_OK) {
            if (data?.data != null)
            {



                    // data.data was checked just above, so this !! holds.
                    processAndCompressVideo(data?.data!!)




            }
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGES && resultCode == Activity.RESULT_OK) {
            handleSelectedImages(data)
        }
        if (requestCode != REQUEST_VIDEO_PICK &&requestCode != REQUEST_CODE_PICK_IMAGES)
        {
            if( resultCode == Activity.RESULT_OK){
                // The picture is read back from photoURI, where the camera wrote it. It is resized
                // to 1000 pixels wide and stored as cache/image.png before EditImageActivity opens
                // with the original URI.
                val selectedImage: Uri = photoURI!!
                try {
                    val imageBitmap: Bitmap= MediaStore.Images.Media.getBitmap(contentResolver, selectedImage)
                    val bytes = ByteArrayOutputStream()
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes)

                    val resize=resizedBitmap(imageBitmap)

                    val file=File(cacheDir.toString()+"/image.png")
                    val os: FileOutputStream=FileOutputStream(file)
                    resize.compress(Bitmap.CompressFormat.PNG,100,os)
                    os.flush()
                    os.close()
                    val intent=Intent(this,EditImageActivity::class.java)
                    intent.putExtra("prefijo",prefijo)
                    intent.putExtra("folio",folio)
                    intent.putExtra("path",selectedImage.toString())
                    intent.putExtra("phone",spTel)
                    intent.putExtra("filename","image")

                    // Request code 100 brings EditImageActivity's result back into this method,
                    // and its result code 100 selects the block below.
                    startActivityForResult(intent,100)
                }
                catch (e: IOException) {
                    e.printStackTrace();
                }

            }

        }
        if(resultCode == 100)
        {
            // The edited image is expected as a PNG in the external cache, named by the "filename"
            // extra. decodeFile returns null if the file is missing, and that null goes straight
            // into the bubble.
            val nomImg=data?.getStringExtra("filename").toString()
            val bitmap: Bitmap
            bitmap = BitmapFactory.decodeFile(
                this.externalCacheDir.toString() + "/" + nomImg + ".png"
            )
            val msn: String = data?.getStringExtra("msn").toString()
            val dateTime: String

            // For example, at 9:07:03 on day 5 of month 3, API 26 and up gives "05/03/YYYY
            // 09:07:03". The fallback pads the day and month but not the time, giving "05/03/YYYY
            // 9:7:3".
            dateTime = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val fecha1 = LocalDateTime.now()
                val formato =
                    DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss")
                fecha1.format(formato).toString()
            } else {

                var cad = ""
                val calendar: Calendar = Calendar.getInstance()
                val day: Int = calendar.get(Calendar.DATE)
                val month: Int = calendar.get(Calendar.MONTH)
                val year: Int = calendar.get(Calendar.YEAR)
                val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
                val min: Int = calendar.get(Calendar.MINUTE)
                val sec: Int = calendar.get(Calendar.SECOND)
                cad +=
                    (if (day < 10) "0" + day else day.toString()) + "/" + (if (month + 1 < 10) "0" + (month + 1) else (month + 1).toString()) + "/" + year + " $hour:$min:$sec"
                cad
            }
            // This block only adds a local bubble with status "0" and sends nothing to the server.
            sendChatMessage(true, "", "DE: $user", msn, dateTime, "", "0", "", "", bitmap)
        }
    }

    /**
     * Scales to a width of 1000 pixels and keeps the aspect ratio. For example, 4000x3000 gives a
     * ratio of 1.333 and a 1000x750 result, while 3000x4000 gives 0.75 and 1000x1333.
     */
    private fun resizedBitmap(image: Bitmap): Bitmap {
        val imgTam=1000
        val imagenRatio=image.width/image.height.toFloat()
        val alto:Int
        val ancho:Int
        if(imagenRatio>0){
            ancho=imgTam
            alto=(imgTam/imagenRatio).toInt()
        }
        else
        {
            ancho=(image.height*imagenRatio).toInt()
            alto=imgTam
        }
        return Bitmap.createScaledBitmap(image,ancho,alto,true)
    }

    /**
     * Builds a new bitmap through a rotation matrix, so for 90 and 270 degrees the width and
     * height of the result are swapped.
     */
    private fun rotateImage(image: Bitmap,degree:Float):Bitmap{
        val matrix=Matrix()
        matrix.postRotate(degree)
        return Bitmap.createBitmap(image,0,0,image.width,image.height,matrix,true)
    }
    /**
     * Reads the EXIF orientation from the URI's file path. A URI without a path, or any
     * orientation other than 90, 180 or 270, returns the input unchanged. Opening the path can
     * throw IOException, as declared.
     */
    @Throws(IOException::class)
    private fun rotateImageIf(image: Bitmap,pathImage:Uri):Bitmap{
        var bitmap=image
        val ei:ExifInterface? =if(pathImage.path!=null)ExifInterface(pathImage.path!!)
                            else
                               null

        val orientation = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_NORMAL
        )

        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> bitmap = rotateImage(
                bitmap,
                90f
            )

            ExifInterface.ORIENTATION_ROTATE_180 -> bitmap = rotateImage(
                bitmap,
                180f
            )

            ExifInterface.ORIENTATION_ROTATE_270 -> bitmap = rotateImage(
                bitmap,
                270f
            )

        }
        return bitmap
    }

    /**
     * Creates the external cache directory if needed and points at a fixed image.jpeg inside it,
     * so every call returns the same file URI.
     */
    private fun getCaptureImageOutputUri(): Uri {
        val outputDir = externalCacheDir
        outputDir?.mkdirs()
        return Uri.fromFile(File(outputDir?.path, "image.jpeg"))
    }

    /**
     * Create a chooser intent to select the source to get image from.<br></br>
     * The source can be camera's (ACTION_IMAGE_CAPTURE) or gallery's (ACTION_GET_CONTENT).<br></br>
     * All possible sources are added to the intent chooser.
     */
    private fun getPickImageChooserIntent(): Intent {
        // Gathers one intent for each app that can capture a photo, each told to write to the
        // fixed cache file, then one for each app that answers ACTION_GET_CONTENT for images.
        var outputFileUri = getCaptureImageOutputUri()
        val allIntents: MutableList<Intent> =
            ArrayList()
        val packageManager = packageManager
        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val listCam =
            packageManager.queryIntentActivities(captureIntent, 0)
        for (res in listCam) {
            val intent = Intent(captureIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            if (outputFileUri != null) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri)
            }
            allIntents.add(intent)
        }
        val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
        galleryIntent.type = "image/*"
        val listGallery =
            packageManager.queryIntentActivities(galleryIntent, 0)
        for (res in listGallery) {
            val intent = Intent(galleryIntent)
            intent.component = ComponentName(res.activityInfo.packageName, res.activityInfo.name)
            intent.setPackage(res.activityInfo.packageName)
            allIntents.add(intent)
        }
        // The chooser's main intent is the system DocumentsActivity if present, and otherwise the
        // last one gathered. It is removed from the list so that it is not offered twice. With no
        // matching app at all, the list is empty and this lookup throws.
        var mainIntent = allIntents[allIntents.size - 1]
        for (i in allIntents) {
            if (i.component?.className == "com.android.documentsui.DocumentsActivity") {
                mainIntent = i
                break
            }
        }
        allIntents.remove(mainIntent)
        val chooserIntent = Intent.createChooser(mainIntent, "Select source")
        chooserIntent.putExtra(
            Intent.EXTRA_INITIAL_INTENTS,
            allIntents.toTypedArray<Parcelable>()
        )
        return chooserIntent
    }
    /**
     * The adapter is cleared only when a reply arrives, so on an error the old rows stay on screen
     * and a toast shows the error text.
     */
    fun getMessages(){
        val url: String
        url="$server/BuscarMensajes.aspx?idEmpresa=$enterpriseId&idAgencia=$agencyId&prefijo=$prefijo&folio=$folio"
        val request=JsonArrayRequest(url,
            { response ->
                val count: Int=response.length();
                chatArrayAdapter?.clear()
                for (i in 0 until count) {
                    // Each element of the reply is itself a JSON array whose eight positions are
                    // read in a fixed order: ident, titulo, message, fecha, dirFoto, status, tel,
                    // requiereAuto.
                    val obj =
                        JSONArray(response.get(i).toString())
                    ident=obj.get(0).toString()
                    titulo=obj.get(1).toString()
                    message=obj.get(2).toString()
                    fecha=obj.get(3).toString()
                    dirFoto=obj.get(4).toString()
                    status=obj.get(5).toString()
                    tel=obj.get(6).toString()
                    requiereAuto=obj.get(7).toString()
                    // status must be an integer string, and toInt throws otherwise. A status of 2
                    // or 3 gives side false, and every other value gives true.
                    val stat = status.toInt()
                    side= !(2 <= stat && stat < 4)
                    // The rows replace what the adapter held. Afterwards the activity fields keep
                    // the values of the last row.
                    sendChatMessage(side, ident, titulo, message, fecha, dirFoto, status, tel, requiereAuto, null)
                }
            }
        ) { error: VolleyError ->
            Toast.makeText(
                applicationContext,
                "Error: " + error.message,
                Toast.LENGTH_LONG
            ).show()
        }
        request.retryPolicy = DefaultRetryPolicy(15000, 0, 1f);
        AppController.getInstance().addToRequestQueue(request)
    }

    /**
     * Adds one row and clears the text box on every call, including each row of a reload, and
     * always returns true.
     */
    private fun sendChatMessage(side: Boolean,ident: String,titulo: String,message: String,fecha: String,dirFoto: String,status: String,tel: String,reqAut: String,image: Bitmap?): Boolean {
        chatArrayAdapter?.add(
            ChatMessage(
                side,
                ident,
                titulo,
                message,
                fecha,
                dirFoto,
                status,
                tel,
                reqAut,
                image
            )
        )
        findViewById<EditText>(R.id.editText).setText("")
        return true
    }
    /**
     * Filled by getParametros, then used as the full upload URL by uploadImages and uploadMedia.
     */
    var servidorMM=""
    var grupoFotos=""
    /**
     * If the reply has several rows, the last row's values win, and an empty array leaves both
     * fields empty.
     */
    private fun getParametros(){
        val url: String
        url="$server/IpadFor/GetParametrosFoto.aspx?idEmpresa=$enterpriseId&idAgencia=$agencyId"
        val request=JsonArrayRequest(url,
            { response ->
                val count: Int=response.length();
                for (i in 0 until count) {
                    val obj =
                        JSONArray(response.get(i).toString())
                    servidorMM=obj.get(0).toString()
                    grupoFotos=obj.get(1).toString()
                }
            }
        ) { error: VolleyError ->
            Toast.makeText(
                applicationContext,
                "Error: " + error.message,
                Toast.LENGTH_LONG
            ).show()
        }
        request.retryPolicy = DefaultRetryPolicy(15000, 0, 1f);
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * For example, at 14:07:03 on day 5 of month 3, dateTime becomes "5/03/YYYY 14:7:3", with the
     * month padded but not the day or the time.
     */
    private fun sendMessage(){
        val calendar: Calendar = Calendar.getInstance()
        val day: Int = calendar.get(Calendar.DATE)
        // Add 1 month as Calendar month starts with 0
        val month: Int = calendar.get(Calendar.MONTH) + 1
        val year: Int = calendar.get(Calendar.YEAR)

        val hour: Int = calendar.get(Calendar.HOUR_OF_DAY)
        val min: Int = calendar.get(Calendar.MINUTE)
        val sec: Int = calendar.get(Calendar.SECOND)
        dateTime = if (month <= 9) {
            (day.toString() + "/0" + month + "/" + year + " " + hour + ":" + min
                    + ":" + sec)
        } else {
            (day.toString() + "/" + month + "/" + year + " " + hour + ":" + min
                    + ":" + sec)
        }

        val url: String
        url="$server/InsertarMensaje.aspx?idEmpresa=$enterpriseId&idAgencia=$agencyId&prefijo=$prefijo&folio=$folio"
        val insert: StringRequest =
            object : StringRequest(Method.POST, url,
                Response.Listener<String> { response ->
                    if (!response.contains("1")) {
                        Toast.makeText(applicationContext, "Error al enviar mensaje", Toast.LENGTH_LONG).show()
                    }
                }, Response.ErrorListener { error ->
                    VolleyLog.d(TAG, "Error: " + error.message)
                    var mensaje = ""
                    if (error is AuthFailureError) {
                        mensaje = "Auth Failure Error"
                    } else if (error is NetworkError) {
                        mensaje = "Network Error"
                    } else if (error is ParseError) {
                        mensaje = "Parse Error"
                    } else if (error is ServerError) {
                        mensaje = "Server Error"
                    } else if (error is TimeoutError) {
                        mensaje = "Timeout Error"
                    }


                    if (mensaje.isNotEmpty()) {
                        Toast.makeText(applicationContext, mensaje, Toast.LENGTH_SHORT)
                            .show()
                    }
                }) {
                @Throws(AuthFailureError::class)
                override fun getParams(): Map<String, String> {
                    val parametros: MutableMap<String, String> =
                        HashMap()
                    // Volley calls getParams when it builds the body, so message and dateTime are
                    // read then, not when sendMessage ran. getMessages also writes message.
                    parametros["titulo"] = user
                    parametros["mensaje"] = message
                    parametros["fecha"] = dateTime
                    parametros["direcionFoto"] = ""
                    parametros["status"] = "4"
                    parametros["telefono"] = ""
                    parametros["requiereAut"] = ""
                    return parametros
                }
            }

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(insert)
    }
    /**
     * If any of the three permissions is missing, all three are requested together under code 10,
     * and the answer is not awaited.
     */
    private fun checkPermission() {
        if (arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ).any { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_IMAGE_CAPTURE
            )
        }
    }
}
