/*
 * Holds one valuation question and its answer as strings, and serializes the answer for saving.
 * getJson places the caller's order, user and option values around id, clvValor, answer, date and
 * comment in a fixed positional JSONArray. group, subGroup, description, observations and
 * estimateCond are not part of that array.
 */
package com.syreza.globaldmsrfid4.Models;

import org.json.JSONArray;

/**
 * One question of the valuation diagnosis with its answer for the order. Every field starts as ""
 * so the screen can compare them without null checks.
 */
public class DiagValuacion {
    /**
     * The "" defaults hold only until a setter runs; setters store whatever they receive.
     */
    private String id = "";
    private String group = "";
    private String subGroup = "";
    private String description = "";
    private String observations = "";
    private String estimateCond = "";
    private String clvValor = "";
    private String answer = "";
    private String date = "";
    private String comment = "";

    public DiagValuacion() {
    }

    // Order: [idEmpresa, idAgencia, folio, prefijo, id, clvValor, answer, date, comment, user, idMeca, opc]
    public String getJson(String idEmpresa, String idAgencia, String folio, String prefijo, String user, String idMeca, String opc) {
        // A call like getJson("1", "2", "F", "P", "u", "m", "o") yields
        // ["1","2","F","P",id,clvValor,answer,date,comment,"u","m","o"], and the reader must match
        // these positions.
        JSONArray json = new JSONArray();
        json.put(idEmpresa);
        json.put(idAgencia);
        json.put(folio);
        json.put(prefijo);
        json.put(id);
        json.put(clvValor);
        json.put(answer);
        json.put(date);
        json.put(comment);
        json.put(user);
        json.put(idMeca);
        json.put(opc);
        return json.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getSubGroup() {
        return subGroup;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getObservations() {
        return observations;
    }

    public void setObservations(String observations) {
        this.observations = observations;
    }

    public void setEstimateCond(String estimateCond) {
        this.estimateCond = estimateCond;
    }

    public void setClvValor(String clvValor) {
        this.clvValor = clvValor;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
